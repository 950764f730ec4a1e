/*
 * Flat Serializable holder of one profile record's public fields, so a whole record can travel in
 * an Intent extra or Bundle; there is no logic, and every field is a String except the boxed
 * Boolean favouriteSelected.
 */
package com.lanridor.nathvivah.objects;

import java.io.Serializable;

public class ProfileDbPOJO implements Serializable {

    public String database_id;
    public String profile_id;
    public String member_id;
    public String p_name;
    public String p_job;
    public String p_address;
    public String p_kule;
    public String p_income;
    public String s_name;
    public String s_dob;
    public String s_age;
    public String s_height;
    public String s_address;
    public String s_born_place;
    public String s_born_time;
    public String s_education;
    public String s_job;
    public String s_income;
    public String s_designation;
    public String u_name;
    public String u_kule;
    public String u_contact_no;
    public String u_city;
    public String matromonial_contact_no;
    public String age;
    public String photo;
    public String gender;
    public String mobile_no;
    public String s_expectation;
    public String self_name;
    public String self_job;
    public String notes;
    public String notesDate;
    /**
     * Boxed Boolean, so it is null until set, and unboxing it in an if or with ! throws
     * NullPointerException; check for null or compare with Boolean.TRUE.
     */
    public Boolean favouriteSelected;
    public String p_city;
    public String self_income;
    public String image;
    public String height;
    public String dob;
    public String born_place;
    public String born_time;
    public String education;
    public String designation;
    public String s_city;
}
