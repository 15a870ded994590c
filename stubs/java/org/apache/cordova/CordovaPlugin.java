// Stand-in for the Cordova 3.x API (a web view engine): a plugin; the app names it only as a type.
package org.apache.cordova;

/**
 * Empty here; the real class carries execute, initialize and the lifecycle callbacks that Cordova
 * calls.
 */
public class CordovaPlugin {
}
