package com.app.rest;

/**
 * What a ServerVersion request is for.
 */
public enum Action {
    GET_HOSPITAL
}
