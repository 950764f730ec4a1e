/*
 * Holds six public String fields; success too is a String, not a boolean.
 */
package com.lanridor.nathvivah.objects;

public class UserPOJO {

    public String name;
    public String profile_id;
    public String mobile_no;
    public String success;
    public String gender;
    public String profilePic;
}
