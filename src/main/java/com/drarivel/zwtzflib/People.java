/*
 * Holds one name string, which getContext reads and setContext replaces.
 */
package com.drarivel.zwtzflib;

public class People{
 private String name;
 People(String name){
  this.name=name;
 }
 public void setContext(String c){name=c;}
 public String getContext(){return name;}
}
