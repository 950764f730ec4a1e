/*
 * Serializable holder of eleven String fields, with no logic, so it can be carried in an Intent
 * extra.
 */
package com.lanridor.nathvivah.objects;

import java.io.Serializable;

public class StoryObject implements Serializable {

    /**
     * A fixed id lets serialized copies deserialize across builds as long as the fields still
     * match.
     */
    private static final long serialVersionUID = 1L;

    public String story_id;

    public String bride_profile_id;
    public String bride_name;
    public String bride_photo;
    public String bride_city;

    public String groom_profile_id;
    public String groom_name;
    public String groom_photo;
    public String groom_city;

    public String short_description;
    public String long_description;


}
