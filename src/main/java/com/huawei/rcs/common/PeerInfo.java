package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a message or call: its number, its URI (sip: or tel:) and its display name.
 */
public class PeerInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String number;
  private String uri;
  private String name;

  public PeerInfo(String number)
  {
    this.number = number;
  }

  public PeerInfo(String name, String number)
  {
    this.name = name;
    this.number = number;
  }

  public PeerInfo(String uri, String number, String name)
  {
    this.uri = uri;
    this.number = number;
    this.name = name;
  }

  public String getNumber()
  {
    return number;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  /** The URI when one was set, else the number. */
  public String getUri()
  {
    return uri != null ? uri : number;
  }

  public void setUri(String uri)
  {
    this.uri = uri;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return "PeerInfo[number=" + number + ", uri=" + uri + ", name=" + name + "]";
  }
}
