package com.beltador.eki_library.model.data;

/**
 * State carried by a Resource.
 */
public enum DataStatus {
    LOADING,
    ERROR,
    SUCCESS
}
