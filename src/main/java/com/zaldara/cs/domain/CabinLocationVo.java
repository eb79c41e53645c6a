package com.zaldara.cs.domain;

import java.io.Serializable;

/**
 * An entry of CabinLogDataVo; it carries no fields of its own.
 */
public class CabinLocationVo implements Serializable {
}
