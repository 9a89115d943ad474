package com.huawei.rcs.call;

/**
 * The authority the manifest gives the rich address book provider, as _CallApi finds it among the
 * application's providers.
 */
public class RichAddressBookProvider
{
  private static String authority;

  public static void setAuthority(String auth)
  {
    authority = auth;
  }

  public static String getAuthority()
  {
    return authority;
  }
}
