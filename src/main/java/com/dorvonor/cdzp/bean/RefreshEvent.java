/*
 * An empty marker class that carries no data, only its type.
 */
package com.dorvonor.cdzp.bean;

public class RefreshEvent
{
}
