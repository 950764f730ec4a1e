/*
 * Holds four public String fields and nothing else; unassigned ones are null.
 */
package com.lanridor.nathvivah.objects;

public class NotificationObject {
    public String push_message;
    public String push_id;
    public String push_title;
    public String dateadded;
}
