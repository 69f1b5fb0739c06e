/*
 * Pairs a private LineEnt field with a private ArcEnt field.
 */
package com.albetix;

//实体类对象，包含两个实体对象：Line和Arc
public class Entities {
	
	private LineEnt lineEnt;
	private ArcEnt arcEnt;
	
	
}
