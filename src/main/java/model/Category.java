/*
 * Serializable video category holding a numeric id and a name, printable for debugging.
 */
package model;

import java.io.Serializable;

public class Category implements Serializable {

    public int id;
    public String name;

    @Override
    public String toString(){
        return "id "+id + " name " + name;
    }

}
