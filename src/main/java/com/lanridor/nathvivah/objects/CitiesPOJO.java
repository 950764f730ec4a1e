/*
 * Holds four public String fields and no behaviour; unset fields stay null.
 */
package com.lanridor.nathvivah.objects;

public class CitiesPOJO {

    public String city_name;
    public String taluka_id;
    public String taluka;
    public String city_id;

}
