package com.soltarix.mktv.live.model;

import java.io.Serializable;

/**
 * One part of Hosts (the stream host settings); nothing reads its contents yet.
 */
public class Play implements Serializable {
}
