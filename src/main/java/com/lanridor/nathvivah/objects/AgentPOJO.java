package com.lanridor.nathvivah.objects;

/*
AGENT POJO FOR FETCH THE DATA FOR AGENTS
 */
public class AgentPOJO {
    public String agent_status;
    public String agent_code;
    public String agent_id;
    public String agent_name;
}
