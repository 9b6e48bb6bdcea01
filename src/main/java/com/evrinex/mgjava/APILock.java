package com.evrinex.mgjava;

/**
 * The lock that serialises calls into the API.
 */
public class APILock {
}
