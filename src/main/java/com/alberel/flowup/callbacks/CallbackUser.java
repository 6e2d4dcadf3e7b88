package com.alberel.flowup.callbacks;

import com.alberel.flowup.models.Channel;

public class CallbackUser {

    /**
     * "0" means success.
     */
    public String status;
    /**
     * The channel's counts: total_count, link1_count and link2_count.
     */
    public Channel data;
}
