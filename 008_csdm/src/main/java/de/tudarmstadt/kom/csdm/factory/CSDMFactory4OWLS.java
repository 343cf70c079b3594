/*
 * Declares an empty factory class with no members.
 */
package de.tudarmstadt.kom.csdm.factory;

public class CSDMFactory4OWLS
{	
}
