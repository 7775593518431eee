/*
 * Declares a bean type with no fields or methods.
 */
package com.torbedex.bean;

public class AgentManagementBean {
}
