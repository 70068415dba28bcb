/*
 * Serializable holder for a list of Feed objects under the field name entitys.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;
import java.util.List;

public class FeedResponse implements Serializable
{
    public List<Feed> entitys;
}
