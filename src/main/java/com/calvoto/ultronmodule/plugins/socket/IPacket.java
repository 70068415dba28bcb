/*
 * Describes a message by its numeric id, its JSON body and its encoded frame bytes.
 */
package com.calvoto.ultronmodule.plugins.socket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public interface IPacket
{
    public int getPacketId();
    public JSONObject getBody();
    public ByteBuffer getRawPacket();
}
