/*
 * Builds a socket message from JSON text. The constructor parses the text, takes the id from its
 * packet_id field and writes a little-endian frame of body size, id and body bytes; the getters
 * expose these and toString formats them for logs. Any failure while building is swallowed, so
 * text that is not JSON leaves a packet with a null body, id 0 and a null frame.
 */
package com.calvoto.ultronmodule.plugins.socket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import org.json.JSONObject;

public class Packet implements IPacket
{
    private static final Charset charsetUTF16LE = Charset.forName("UTF-16LE");
    ByteBuffer rawPacket = null;
    int packetId = 0;
    JSONObject packetJsonBody = null;

    private Packet(String strJSON)
    {
        try
        {
            packetJsonBody = new JSONObject(strJSON);
            // getInt throws when packet_id is missing or not numeric, and the catch below then
            // leaves the frame null.
            packetId = packetJsonBody.getInt("packet_id");
            // getBytes uses the platform default charset, so the size written below is a byte
            // count in that charset, not a character count.
            byte[] body = strJSON.getBytes();
            // The frame is a 2-byte body size and a 2-byte id followed by the body, so a 10-byte
            // body gives 14 bytes.
            rawPacket = ByteBuffer.allocate(body.length + 4);
            rawPacket.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) rawPacket).clear();
            ((Buffer) rawPacket).position(0);
            // The size counts the bytes of strJSON that are written as the body.
            rawPacket.putShort((short) body.length);
            // The cast keeps only the low 16 bits of the id, so 70000 is written as 4464.
            rawPacket.putShort((short) packetId);
            // After the body is written, the position is reset to 0 so a writer sends the frame
            // from its first byte.
            rawPacket.put(body);
            ((Buffer) rawPacket).position(0);
        }
        catch (Exception e)
        {
        }
    }
    
    public static Packet create(String strJsonPacket)
    {
        Packet newPacket = new Packet(strJsonPacket);
        return newPacket;
    }

    /**
     * (UTF-16으로 인코딩된 ByteBuffer를 디코딩한다) DecoderUTF16LE
     * 
     * @throws CharacterCodingException
     */
    private static String decodingUTF16LE(ByteBuffer buffer)
            throws CharacterCodingException
    {
        CharsetDecoder decoder = charsetUTF16LE.newDecoder();
        ((Buffer) buffer).position(0);
        decoder.reset();
        CharBuffer cBuf = decoder.decode(buffer);
        return new String(cBuf.array());
    }

    /**
     * (UTF-16으로 인코딩하여 ByteBuffer에 저장한다) UTF16LEEncoder
     * 
     * @throws CharacterCodingException
     */
    private static ByteBuffer encodingUTF16LE(String text)
            throws CharacterCodingException
    {
        CharsetEncoder encoder = charsetUTF16LE.newEncoder();
        encoder.reset();
        ByteBuffer bBuf = encoder.encode(CharBuffer.wrap(text.toCharArray()));
        ((Buffer) bBuf).position(0);

        return bBuf;
    }
    
    /**
     * Counts the characters of the body as JSONObject serializes it again, which is what toString
     * reports, rather than the byte count stored in the frame.
     */
    private int getPacketBodySize()
    {
        String strPacket = packetJsonBody.toString();
        return strPacket.length();
    }
    
    private int getPacketTotalSize()
    {
        return getPacketBodySize() + 4;
    }
    
    @Override
    public JSONObject getBody()
    {
        return packetJsonBody;
    }

    @Override
    public int getPacketId()
    {
        return packetId;
    }

    @Override
    public ByteBuffer getRawPacket()
    {
        return rawPacket;
    }
    
    @Override
    public String toString()
    {
        // The body size and getBody().toString() both dereference the parsed body, so formatting a
        // packet whose JSON failed to parse throws NullPointerException.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("-\n");
        strBuf.append("+++++++++++++++++++++++++++++++++++++++++++++ <Packet> \n");
        strBuf.append(String.format("Body Size : %d\n", getPacketBodySize()));
        strBuf.append(String.format("Packet ID : %d\n", getPacketId()));
        strBuf.append(String.format("JSONBody  : %s", getBody().toString()));
        strBuf.append("\n+++++++++++++++++++++++++++++++++++++++++++++ <Packet>");

        return strBuf.toString();
    }
    
}
