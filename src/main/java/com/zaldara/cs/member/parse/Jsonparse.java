package com.zaldara.cs.member.parse;

/**
 * NewTerminalGuideFragemnt holds an instance of this class but calls no member of it.
 */
public class Jsonparse {
}
