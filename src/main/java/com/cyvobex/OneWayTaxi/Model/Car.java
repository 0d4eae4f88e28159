/*
 * Plain holder for a car's id, model and registration number, each set and read through its own
 * accessor.
 */
package com.cyvobex.OneWayTaxi.Model;

public class Car {
	private String id, model, number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
