/*
 * Defines four length units as enum constants, mixing metric and imperial.
 */
package com.sydedex.mapapi.map;

enum DistanceUnit
{

	Kilometer,
	Inch,
	Mile,
	Meter

}
