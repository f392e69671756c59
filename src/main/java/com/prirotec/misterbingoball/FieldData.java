/*
 * Declares an empty public class that has no fields, methods or constructors.
 */
package com.prirotec.misterbingoball;

public class FieldData
{
}
