/*
 * Stand-in for android-pickers (cn.addapp.pickers): a county.
 */
package cn.addapp.pickers.entity;

public class County extends Area {
}
