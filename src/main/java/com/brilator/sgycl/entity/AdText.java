package com.brilator.sgycl.entity;

/**
 * A text ad from news.php, parsed by Gson. AdBiz reads only the "title" key of the same reply.
 */
public class AdText {

    /**
     * Null when the reply has no "title" key.
     */
    private String title;
}
