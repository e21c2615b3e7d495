/* Plain stand-in for the miot purifier cloud's Cu (a user account, "client unit"; not served): the called members only. */
package com.miot.orm;

public class Cu {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
