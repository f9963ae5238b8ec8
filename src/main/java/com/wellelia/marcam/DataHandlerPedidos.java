/*
 * Declares an empty class with no fields or methods.
 */
package com.wellelia.marcam;

public class DataHandlerPedidos {

}
