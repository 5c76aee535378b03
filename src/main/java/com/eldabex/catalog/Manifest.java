package com.eldabex.catalog;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name built from this build's application id.
     */
    public static final String C2D_MESSAGE="com.eldabex.catalog.tenta.permission.C2D_MESSAGE";
  }
}
