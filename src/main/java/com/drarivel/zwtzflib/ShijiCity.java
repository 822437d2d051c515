/*
 * Holds a prefecture-level city's name, id and release total, plus its Cityinfo list.
 */
package com.drarivel.zwtzflib;

import java.util.ArrayList;

public class ShijiCity 
{
	//地级市的名称
	public String cityname;
	//地级市的id
	public String cityid;
	//地级市的下面的区县的总共的发布数
	public String releasenum;
	
	public ArrayList<Cityinfo> oneCity;
	public ShijiCity()
	{
		oneCity = new ArrayList<Cityinfo>();
	}
}
