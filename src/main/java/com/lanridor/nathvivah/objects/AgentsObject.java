/*
 * Plain holder of eight public String fields with no methods; each field stays null until
 * assigned.
 */
package com.lanridor.nathvivah.objects;

public class AgentsObject {

    public String agent_status;
    public String agent_name;
    public String agent_code;
    public String agent_id;
    public String agent_phone;
    public String agent_email;
    public String agent_address;
    public String agent_pin_code;
}
