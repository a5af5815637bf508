package com.zenvolia.model;

import java.io.Serializable;

/**
 * The "sharetile" part of the client configuration.
 */
public class Sharetile implements Serializable {

    /**
     * Kept constant so serialized configuration stays compatible with this class.
     */
    private static final long serialVersionUID = 1L;
}
