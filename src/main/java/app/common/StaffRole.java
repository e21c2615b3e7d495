/*
 * Defines the staff role strings, and getParentRole steps one place down a four-role chain;
 * MANAGER gives SUPERVISOR, while TOP_MANAGER, EMPLOYEE and both assistant roles fall through.
 */
package app.common;

public class StaffRole {

    public static final String ROLE_EMPLOYEE="EMPLOYEE";
    public static final String ROLE_TOP_MANAGER="TOP_MANAGER";
    public static final String ROLE_GENERAL_MANAGER="GENERAL_MANAGER";
    public static final String ROLE_MANAGER_ASSISTANT="MANAGER_ASSISTANT";
    public static final String ROLE_MANAGER="MANAGER";
    public static final String ROLE_SUPERVISOR="SUPERVISOR";
    public static final String ROLE_SUPERVISOR_ASSISTANT="SUPERVISOR_ASSISTANT";
    public static final String ROLE_STORE_MANAGER="STORE_MANAGER";

    // Next role in the chain GENERAL_MANAGER > MANAGER > SUPERVISOR > STORE_MANAGER, or "" otherwise
    public static String getParentRole(String role){
        // Comparison is case-sensitive and is called on the argument, so "manager" returns "" and
        // a null role throws NullPointerException before any check.
        if(role.equals(ROLE_STORE_MANAGER)){
            return "";
        }
        if(role.equals(ROLE_SUPERVISOR)){
            return ROLE_STORE_MANAGER;
        }
        if(role.equals(ROLE_MANAGER)){
            return ROLE_SUPERVISOR;
        }
        if(role.equals(ROLE_GENERAL_MANAGER)){
            return ROLE_MANAGER;
        }
        return "";
    }
}
