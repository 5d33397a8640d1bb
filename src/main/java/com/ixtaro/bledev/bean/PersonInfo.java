/*
 * Plain holder for a person's name, phone number and user id, with a readable toString.
 */
package com.ixtaro.bledev.bean;

public class PersonInfo {
    public String name;
    public String phone;
    public String userId;

    @Override
    public String toString() {
        return "PersonInfo{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
