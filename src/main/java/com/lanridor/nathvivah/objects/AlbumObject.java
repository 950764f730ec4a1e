/*
 * Bare holder of two public String fields, both null until assigned.
 */
package com.lanridor.nathvivah.objects;

public class AlbumObject {

    public String Image_Id ;
    public String Image_Name ;
}
