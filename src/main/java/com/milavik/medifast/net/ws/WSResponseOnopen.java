package com.milavik.medifast.net.ws;

/**
 * This class is the response from the server
 * 
 */
public class WSResponseOnopen {

}
