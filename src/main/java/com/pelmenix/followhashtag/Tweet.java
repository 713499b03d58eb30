/*
 * Holds one tweet from a hashtag or mention search: author name and id, text, profile image
 * address, post time, retweet count and link. setData stores the time as "EEE, dd/MM/yy, HH:mm" in
 * the device's default zone, and getData turns that string into an age such as 0s, 12m, 3h or 2d.
 * setUrlImagemPerfil swaps the image's size suffix before storing it.
 */
package com.pelmenix.followhashtag;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*Classe per i tweet; ogni oggetto tweet rappresenta un tweet di quelli ricercati da 
 * un hashtag o mention in twitter*/  	
public class Tweet {
	/*
     Primo parametro:
     The String object that holds user's name
     */
    private String nome;
    /*
    Secondo parametro:
    The String object that holds user's id
    */
    private String usuario;
    /*
	Terzo parametro:
	The String object that holds the tweet text
	*/
    private String mensagem;
    /*
	Quarto parametro:
	String con Url di profileimage of user
	*/
    private String urlImagemPerfil;
    
    private String id;
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsuario() {
		return usuario;
	}
	public String getId() {
		return id;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getUrlImagemPerfil() {
		return urlImagemPerfil;
	}
	/**
	 * For example, a name ending in _normal.png becomes _bigger.png; an address without the suffix
	 * is stored unchanged, and a null one throws.
	 */
	public void setUrlImagemPerfil(String url) {
		// Only the size suffix at the end of the file name, "_normal", becomes "_bigger".
		this.urlImagemPerfil = url.replaceFirst("_normal(\\.\\w+)?$", "_bigger$1");
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	/**
	 * Now is formatted and parsed with the same pattern as the stored time, so both are cut to
	 * whole minutes and the seconds part of the difference is always 0.
	 */
	public String  getData() {
	    String  respuesta;
        try {
        SimpleDateFormat  formatoEntrada = new SimpleDateFormat("EEE, dd/MM/yy, HH:mm");       
    	 Date date = Calendar.getInstance().getTime();
    	 SimpleDateFormat dateFormat = new SimpleDateFormat(
    			 "EEE, dd/MM/yy, HH:mm");
    	 String now = dateFormat.format(date);
	     Date date1 = dateFormat.parse(now);
	     Date date2 = formatoEntrada.parse(dataEnvio);
	     // The difference is negative for past posts, and integer division truncates toward zero,
	     // so each part keeps that sign until it is flipped below. Example: 2h50m ago gives
	     // -10200000 ms, so hours is -2 and minutes -50, which become 2 and 50.
	     long diff = date2.getTime() - date1.getTime();	     
	     int seconds = (int) (diff / 1000 % 60);
	     int minutes = (int) (diff / (60 * 1000) % 60);
	     int hours   = (int) (diff / (60 * 60 * 1000) % 24);
	     int days    = (int) (diff / (24 * 60 * 60 * 1000));
	     
	     if(days<0)
	    	 days=days*-1;
	     if(minutes<0)
	    	 minutes=minutes*-1;
	     if(hours<0)
	    	 hours=hours*-1;
	     if(seconds<0)
	    	 seconds=seconds*-1;
	     System.out.println("Between " + now + " and " + dataEnvio + " there are:"); 
	     System.out.print(days + " days, "); 
	     System.out.print(hours + " hours, "); 
	     System.out.print(minutes + " minutes, "); 
	     System.out.println(seconds + " seconds");
	     // Under a minute gives Ns and under an hour gives Nm. Under a day, hours are rounded up
	     // past 40 minutes (2 hours and 50 minutes gives 3h); otherwise the result is whole days,
	     // truncated.
	     if(days==0){
	    	 if(hours==0){
	    		 if(minutes==0){
	    			 respuesta = String.valueOf(seconds)+ "s"; 
	    		 }
	    		 else{
	    			 respuesta = String.valueOf(minutes) + "m";
	    			
	    		 }
	    	 }
	    	 else{
	    		 if(minutes>40)
	    			 respuesta = String.valueOf(hours+1) + "h";
	    		 else
	    			 respuesta = String.valueOf(hours) + "h";
	    	 }
	    	 	
	     }
	     else{	
	    	  respuesta = String.valueOf(days) + "d";
	     }
	     
          
        } 
        catch (Exception ex) {
             // If either string cannot be parsed, including a null stored time, the stored string
             // itself is returned.
             respuesta =dataEnvio;
           System.err.println(ex);
        }
        return respuesta;	 
	}
	/**
	 * The offset is stripped first because the input pattern has no zone field; the rest is read
	 * as UTC.
	 */
	public void setData(String data) {
		String dataSemTimeZone = removerTimeZone(data);
		this.dataEnvio = formatarData(dataSemTimeZone);
	}
	private String formatarData(String data) {
	     String strData = null;
	     TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	     // Locale.US lets English day and month names parse on any device; the output uses the
	     // default locale and zone, which matches how getData reads it back.
	     SimpleDateFormat formatoEntrada = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
	     formatoEntrada.setTimeZone(tzUTC);
	     SimpleDateFormat formatoSaida  = new SimpleDateFormat("EEE, dd/MM/yy, HH:mm");
	     try {
	         strData = formatoSaida.format(formatoEntrada.parse(data));
	     } catch (ParseException e) {
	         Log.e("Erro parser data", Log.getStackTraceString(e));
	     }
	     // Null when parsing failed; the error is only logged.
	     return strData;    
	 } 
	private String removerTimeZone(String data){
		// Drops the first space followed by a sign character and four digits; for example,
		// HH:mm:ss +0000 yyyy becomes HH:mm:ss yyyy.
		return data.replaceFirst("(\\s[+|-]\\d{4})", "");
	}
	/*
    Quinto parametro:
    The String object that holds tweet data*/
    private String dataEnvio;

	public String getNumRetweet() {
		return numRetweet;
	}
	public void setNumRetweet(String numRetweet) {
		this.numRetweet = numRetweet;
	}
	private String numRetweet;
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	private String link;

}
