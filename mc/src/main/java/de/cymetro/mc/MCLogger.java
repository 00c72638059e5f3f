/*
 * Creates the LogFiles folder and five log files, one per chat channel, and appends chat lines to
 * the file named after the channel. checkLogger has to run after the MyChat folder exists, since
 * mkdir creates only the LogFiles level and createNewFile then fails under a missing folder, with
 * each failure only printed. chatLog opens the target file in append mode, writes one timestamped
 * line followed by the platform line separator and closes it again on every call, so no file is
 * held open between messages.
 */
package de.cymetro.mc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MCLogger {
	
	private MCMain plugin;
	private File folder = new File("plugins"+File.separatorChar+"MyChat", "LogFiles");
	private File admin = new File(this.folder, "admin.log");
	private File global = new File(this.folder, "global.log");
	private File group = new File(this.folder, "group.log");
	private File trade = new File(this.folder, "trade.log");
	private File world = new File(this.folder, "world.log");
	
	private FileWriter writer;
	/**
	 * Shared across calls and overwritten with the current time at the start of each chatLog.
	 */
	private Date date;
	/**
	 * Day.month.year followed by 24-hour time with seconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	
	public MCLogger(MCMain plugin) {

		this.plugin = plugin;
		
	}
	
	
	public void checkLogger() {
		
		if(!this.folder.exists()) {
			
			try {
				
				this.folder.mkdir();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		if(!this.admin.exists()) {
			
			try {
				
				this.admin.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		if(!this.global.exists()) {
			
			try {
				
				this.global.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		if(!this.group.exists()) {
			
			try {
				
				this.group.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		if(!this.trade.exists()) {
			
			try {
				
				this.trade.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
		if(!this.world.exists()) {
			
			try {
				
				this.world.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
	}
	
	
	/**
	 * chan is matched ignoring case against the five channel names; any other value writes
	 * nothing. A line has the form "[timestamp] name: message", where pname already carries
	 * whatever the caller put before the player name.
	 */
	public void chatLog(String chan, String pname, String msg) {

		this.date = new Date();
		String LogText = "["+this.sdf.format(this.date)+"] "+pname+": "+msg;
		
		if(chan.equalsIgnoreCase("global")) {
			
			try{
				
				// true opens in append mode, so earlier lines in the file are kept.
				this.writer = new FileWriter(this.global, true);
				
				this.writer.write(LogText);
			    this.writer.write(System.getProperty("line.separator"));
			    this.writer.flush();
			    this.writer.close();
			    
			}catch(IOException e){
				
				e.printStackTrace();
				
			}
			
		}else if(chan.equalsIgnoreCase("group")) {
			
			try{
				
				this.writer = new FileWriter(this.group, true);
				
				this.writer.write(LogText);
			    this.writer.write(System.getProperty("line.separator"));
			    this.writer.flush();
			    this.writer.close();
			    
			}catch(IOException e){
				
				e.printStackTrace();
				
			}
			
		}else if(chan.equalsIgnoreCase("admin")) {
			
			try{
				
				this.writer = new FileWriter(this.admin, true);
				
				this.writer.write(LogText);
			    this.writer.write(System.getProperty("line.separator"));
			    this.writer.flush();
			    this.writer.close();
			    
			}catch(IOException e){
				
				e.printStackTrace();
				
			}
			
		}else if(chan.equalsIgnoreCase("world")) {
			
			try{
				
				this.writer = new FileWriter(this.world, true);
				
				this.writer.write(LogText);
			    this.writer.write(System.getProperty("line.separator"));
			    this.writer.flush();
			    this.writer.close();
			    
			}catch(IOException e){
				
				e.printStackTrace();
				
			}
			
		}else if(chan.equalsIgnoreCase("trade")) {
			
			try{
				
				this.writer = new FileWriter(this.trade, true);
				
				this.writer.write(LogText);
			    this.writer.write(System.getProperty("line.separator"));
			    this.writer.flush();
			    this.writer.close();
			    
			}catch(IOException e){
				
				e.printStackTrace();
				
			}
			
		}
		
	}
	
	
}
