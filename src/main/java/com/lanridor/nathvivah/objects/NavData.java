/*
 * Bundles an id, a name, an int icon and a heading flag, set together by the only constructor.
 */
package com.lanridor.nathvivah.objects;

public class NavData {

    public int id;
    public String name;
    public int icon;
    public Boolean isHeading;


    public NavData(int id,String name,int icon,Boolean isHeading) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.isHeading = isHeading;
    }

    }
