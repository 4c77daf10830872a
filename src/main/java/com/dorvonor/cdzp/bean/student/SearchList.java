/*
 * Empty Serializable class with no fields or methods.
 */
package com.dorvonor.cdzp.bean.student;

import java.io.Serializable;

public class SearchList implements Serializable
{
}
