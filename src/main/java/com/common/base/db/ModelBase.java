package com.common.base.db;

/**
 * Common superclass of the models the server's JSON is read into.
 */
public class ModelBase {
}
