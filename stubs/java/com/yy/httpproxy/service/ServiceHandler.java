/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * the handler class the app names for the push service side; the stand-in keeps the connection in the app's
 * process, so it has nothing to do.
 */
package com.yy.httpproxy.service;

public class ServiceHandler {
}
