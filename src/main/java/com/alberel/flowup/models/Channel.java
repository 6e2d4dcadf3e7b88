package com.alberel.flowup.models;

import java.io.Serializable;

public class Channel implements Serializable {

    public String category_name;
    /**
     * Decimal text, parsed as an int by every screen.
     */
    public String channel_id;
    public String channel_name;
    /**
     * "Streaming", "YouTube" or anything else for a web page.
     */
    public String channel_type;
    public String channel_video_id;
    public String channel_description;
    public String channel_image;
    public String channel_url;
    public String channel_url_two;
    public String channel_user_agent;
    public String link1_label;
    public String link2_label;
    public int total_count;
    public int link1_count;
    public int link2_count;
}
