/*
 * Holds eighteen public String fields with no logic; unlike ProfileDbPOJO it does not implement
 * Serializable, so it cannot be put in an Intent as a Serializable extra.
 */
package com.lanridor.nathvivah.objects;

public class RegProfilePOJO {

    public String profile_id;
    public String name;
    public String gender;
    public String parents_name;
    public String birth_palce;
    public String dob;
    public String time;
    public String jobs;
    public String kule;
    public String image;
    public String uncle_name;
    public String matromonial_contact_no;
    public String city;
    public String address;
    public String education;
    public String expectations;
    public String height;
    public String mobile_no;
}
