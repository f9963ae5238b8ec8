/*
 * Keeps a single list of string maps behind all its setters and getters. Every setData method
 * replaces the same field, so either getter returns whatever list was stored last, whatever its
 * name says. The lists are stored by reference, not copied.
 */
package com.wellelia.marcam;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHandler {
	
	
	/**
	 * Starts as an empty list, so the getters return null only after a setter has been passed
	 * null.
	 */
	ArrayList<HashMap<String, String>> mListString = new ArrayList<HashMap<String,String>>();
	
	public void setDataClientes(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataArticulos(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public  ArrayList<HashMap<String, String>> getDataClientes(){
		return mListString;
	}
	
	public  ArrayList<HashMap<String, String>> getDataArticulos(){
		return mListString;
	}
	
	/**
	 * Returns its own argument, the list just stored. setDataBancos behaves the same way.
	 */
	public  ArrayList<HashMap<String, String>> setDataTiposPagos(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
		return mListString;
	}
	
	public  ArrayList<HashMap<String, String>> setDataBancos(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
		return mListString;
	}
	
	public void setDataRetencionesTipo(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataPercepciones(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataProveedores(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataArticulosProveedores(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataArticulosMarcas(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
	public void setDataArticulosListaDirecta(ArrayList<HashMap<String, String>> temp){
		mListString = temp;
	}
	
}
