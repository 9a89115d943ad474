package com.huawei.rcs.message;

/**
 * A member to add to a group chat: display name and number.
 */
public class GroupMember
{
  private String name;
  private String number;

  public GroupMember(String name, String number)
  {
    this.name = name;
    this.number = number;
  }

  public String getDisplayName()
  {
    return name;
  }

  public String getUri()
  {
    return number;
  }
}
