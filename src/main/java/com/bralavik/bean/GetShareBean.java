package com.bralavik.bean;

import java.io.Serializable;

/**
 * Share data of a commodity (api/getsharev4), handed to CreateShareActivity as the "info" extra.
 */
public class GetShareBean implements Serializable {
}
