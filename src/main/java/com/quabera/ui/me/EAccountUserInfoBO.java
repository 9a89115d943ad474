package com.quabera.ui.me;

/**
 * The user info of a telecom e-account login, which LoginActivity keeps a slot for; nothing reads
 * a member of it.
 */
public class EAccountUserInfoBO {
}
