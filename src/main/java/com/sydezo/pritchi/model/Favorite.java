package com.sydezo.pritchi.model;

/**
 * A favorite topic: its index among the headers, its title and the position it is listed by.
 */
public class Favorite
{
    public int id;
    public String topic;
    public int position;

    public Favorite(int id, String topic, int position)
    {
        this.id = id;
        this.topic = topic;
        this.position = position;
    }
}
