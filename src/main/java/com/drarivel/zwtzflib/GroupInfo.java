/*
 * Holds a group's name, its id and an ordered list of members that starts empty. Members are only
 * added through addChild. Both count methods return the size of that list.
 */
package com.drarivel.zwtzflib;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    private String groupName;
    private String groupID;
    List<GroupMemberInfo> members = null;

    GroupInfo()
    {
        members = new ArrayList<GroupMemberInfo>();
    }

    public void setName(String inName)
    {
        this.groupName = inName;
    }
    public String getName()
    {
        return groupName;
    }

    public void setID(String inID)
    {
        this.groupID = inID;
    }
    public String getID()
    {
        return groupID;
    }

    public void addChild(GroupMemberInfo inChild)
    {
        members.add(inChild);
    }
    public List<GroupMemberInfo> getChildItems() {
        return members;
    }

    /**
     * Valid indexes run from 0 to getChildCount minus 1; any other index throws.
     */
    public GroupMemberInfo getMember(int intem) {
        return members.get(intem);
    }
    public int getChildCount(){
        return members.size();
    }
    /**
     * Counts every member, exactly as getChildCount does.
     */
    public int getChildOnLineCount(){
        return members.size();
    }
}
