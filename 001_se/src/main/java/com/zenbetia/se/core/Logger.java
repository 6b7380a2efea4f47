package com.zenbetia.se.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

//================================================================================
/** 日志记录器类（记录器名：com.zenbetia.se.core.logger） */
//================================================================================
public class Logger
{
	private FileHandler fileHandler = null;
	private java.util.logging.Logger logger = null;
    private String logPath;
    private Date logDate;
    private boolean fatalEnable = true;
    private boolean infoEnable = true;
    private boolean warnEnable = true;
    private boolean traceEnable = false;
    private String  logName = "CityServer";	// 日志名称
    private String  homeDir;				// 主程序的目录Home
    
    /** 日志级别名称 */
    public static String NONE = "none";
    public static String FATAL = "fatal";
    public static String WARN = "warn";
    public static String INFO = "info";
    public static String DEBUG = "debug";
    /** 日志记录级别 */
    public void setLogLevel(String logLevel)
    {
    	if( logLevel.equalsIgnoreCase(NONE) ) {
    		setFatalEnable(false);
    		setWarnEnable(false);
    		setInfoEnable(false);
    		setTraceEnable(false);
    	}
    	else if( logLevel.equalsIgnoreCase(FATAL) ) {
    		setFatalEnable(true);
    		setWarnEnable(true);
    		setInfoEnable(true);
    		setTraceEnable(true);
    	}
    	else if( logLevel.equalsIgnoreCase(WARN) ) {
    		setFatalEnable(false);
    		setWarnEnable(true);
    		setInfoEnable(true);
    		setTraceEnable(true);
    	}
    	else if( logLevel.equalsIgnoreCase(INFO) ) {
    		setFatalEnable(false);
    		setWarnEnable(false);
    		setInfoEnable(true);
    		setTraceEnable(true);
    	}
    	else if( logLevel.equalsIgnoreCase(DEBUG) ) {
    		setFatalEnable(false);
    		setWarnEnable(false);
    		setInfoEnable(false);
    		setTraceEnable(true);
    	}
    }
    
    public Logger(String Home) {
        if( Home == null || Home.isEmpty() )
        {
        	this.homeDir = System.getenv("SERVICEENGINE_HOME");
            if( this.homeDir == null || this.homeDir.isEmpty() )
                throw new RuntimeException("No Environment Variable 'ServiceEngine_HOME'!");
        }
        else
            this.homeDir = Home;

        logPath = String.format("%s%slogs",this.homeDir, File.separator);
        File dir = new File(logPath);
        if(!dir.exists()) {
        	if (dir.mkdirs() == false)
    			throw new RuntimeException("Create Logs Directory Fail!");
        }
        logPath = logPath + File.separator + logName;

        Date now = new Date();
        this.fileHandler = null;
        rotate(now);
    }

    private synchronized void rotate(Date logDate) {
        finalize();
		this.logDate = logDate;
		// 新建一个 FileHandler 指向指定文件并进行追加
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String filename = logPath + fmt.format(logDate) + ".log";
        try {
            fileHandler = new FileHandler(filename, true);
        } catch (Exception e) {
            e.printStackTrace();
			throw new RuntimeException(e);
        }
        SimpleFormatter formatter = new SimpleFormatter();
        fileHandler.setFormatter(formatter);

        logger = java.util.logging.Logger.getLogger("com.zenbetia.se.core.logger");
        logger.addHandler(fileHandler);
        logger.setLevel(Level.FINEST);
    }
    
    @Override
    protected void finalize() {
		if( fileHandler != null ) {
	    	logger.removeHandler(this.fileHandler);
	        fileHandler.close();
	        fileHandler = null;
		}
    }

    private void write(Level level, String sourceClass, String sourceMethod, String msg) {
        LogRecord record = new LogRecord(level, msg);
        record.setSourceClassName(sourceClass);
        record.setSourceMethodName(sourceMethod);

        Date now = new Date();
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String s1 = fmt.format(now);
        String s2 = fmt.format(logDate);
        if (s1.equalsIgnoreCase(s2) != true) {
            rotate(now);

            cleanOldFiles(s2, 3);
        }

        logger.log(record);
    }
    
    /** 控制日志文件数量，防止日志文件过多从而撑爆磁盘 */
    private void cleanOldFiles(String dstr, int days) {

		String logdir = String.format("%s%slogs",this.homeDir, File.separator);

	    String CurLogName = this.logName;
    	String DateStr = dstr;
    	String filename;
    	filename = CurLogName + DateStr + ".log.";
    	filename = filename.toLowerCase();

        Date now = new Date();

        File dir = new File(logdir);
        File[] fList = dir.listFiles();
        for(int i=0;fList!=null && i<fList.length;i++) {
        	File file = fList[i];
        	if(file.isDirectory()) continue;
        	String fname = file.getName();
        	fname = fname.toLowerCase();
        	if( fname.startsWith(filename) ) {
        		file.delete();
                continue;
        	}
			long lastModified = file.lastModified();
			long nowtime = now.getTime();
			long passedSec = (nowtime - lastModified) / 1000;
			if( passedSec > 90*24*60*60 ) {
				file.delete();
				continue;
			}
        }
    }

    private void writeThrown(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
        LogRecord record = new LogRecord(level, msg);
        record.setSourceClassName(sourceClass);
        record.setSourceMethodName(sourceMethod);
        record.setThrown(thrown);

        Date now = new Date();

        java.util.Calendar dbf_date = java.util.Calendar.getInstance();
        java.util.Calendar now_date = java.util.Calendar.getInstance();
        dbf_date.setTime(logDate);
        now_date.setTime(now);
        if( (dbf_date.get(java.util.Calendar.YEAR) != now_date.get(java.util.Calendar.YEAR))
        		|| (dbf_date.get(java.util.Calendar.MONTH) != now_date.get(java.util.Calendar.MONTH))
        		|| (dbf_date.get(java.util.Calendar.DAY_OF_MONTH) != now_date.get(java.util.Calendar.DAY_OF_MONTH)) ) {
            rotate(now);
        }

        logger.log(record);
    }

    private void write(Level level, String msg) {
        CallerInfo caller_info = new CallerInfo();
        write(level, caller_info.getSourceClassName(), caller_info.getSourceMethodName(), msg);
    }

    public void info(String msg) {
        if(infoEnable)
            write(Level.INFO, msg);
    }
    public void info(String sourceClass, String sourceMethod, String msg) {
        if(infoEnable)
            write(Level.INFO, sourceClass, sourceMethod, msg);
    }

    public void warn(String msg) {
        if(warnEnable)
            write(Level.WARNING, msg);
    }
    public void warn(String sourceClass, String sourceMethod, String msg) {
        if(warnEnable)
            write(Level.WARNING, sourceClass, sourceMethod, msg);
    }

    public void fatal(String msg) {
        if(fatalEnable)
            write(Level.SEVERE, msg);
    }
    public void fatal(String sourceClass, String sourceMethod, String msg) {
        if(fatalEnable)
            write(Level.SEVERE, sourceClass, sourceMethod, msg);
    }

    public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
        if(fatalEnable)
            writeThrown(Level.SEVERE, sourceClass, sourceMethod, "", thrown);
    }
    public void throwing(Throwable thrown) {
        if(fatalEnable) {
            CallerInfo caller_info = new CallerInfo();
            writeThrown(Level.SEVERE, caller_info.getSourceClassName(), caller_info.getSourceMethodName(), "", thrown);
        }
    }

    public void trace(String msg) {
        if(traceEnable)
            write(Level.FINE, msg);
    }
    public void trace(String sourceClass, String sourceMethod, String msg) {
        if(traceEnable)
            write(Level.FINE, sourceClass, sourceMethod, msg);
    }
    
    class CallerInfo {
        private String className;
        private String methodName;
        private transient boolean unresolved = true;

        public String getSourceClassName() {
            if (unresolved) {
                resolve();
            }
            return className;
        }

        public String getSourceMethodName() {
            if (unresolved) {
                resolve();
            }
            return methodName;
        }

        private void resolve() {
            unresolved = false;
            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            int ix = 0;
            while (ix < stack.length) {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                if (cname.equals(Logger.class.getName())) {
                    break;
                }
                ix++;
            }
            while (ix < stack.length) {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                if (!cname.equals(Logger.class.getName())) {
                    /* We've found the relevant frame. */
                    className = cname;
                    methodName = frame.getMethodName();
                    return;
                }
                ix++;
            }
            // Couldn't find a suitable frame.
        }
    }
    
    /** 读日志 */
    public static class ReadLogParam
    {
	    public Date date = null;
	    public long stPos = -1;
	    public long logNum = 20;
	    public long total = 0;

	    public ReadLogParam() {
	        this.date = new Date();
	    }
    	public static ReadLogParam getInstance() {
    		return new ReadLogParam();
    	}
    }
    /** 单条日志信息定义 */
    public static class LogRow
    {
	    public long id;				//日志记录序号
	    public long line;			//所在行号
	    public long serialNum;		//匹配记录序号，从1开始
	    public long curSerialNum;	//本次返回数据的序号（第几条匹配记录），从1开始
	    public String date;			//日志记录时间
	    public String infoType;		//信息类型
	    public String source;		//信息来源
	    public String action;		//动作
	    public String note;			//备注
	    public static LogRow getInstance() {
			return new LogRow();
		}
    }
    /** 查询条件 */
    public static class QueryLogParam
    {
	    public ReadLogParam rParam = new ReadLogParam();	//用于数据分页得到起始位置
	    public Calendar stTime;
	    //查询详细条件
	    public Calendar edTime;
	    public String infoType;
	    public String source;
	    public String action;
	    public String note;

		public static QueryLogParam getInstance() {
			return new QueryLogParam();
		}
		public static boolean isTimeBetween(String dstr, Calendar stime, Calendar edtime) {
	        if( stime == null || edtime == null || dstr == null || dstr.isEmpty() )
	            return true;

	        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	        Date date = new Date();
	        try {
	            date = fmt.parse(dstr);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        Calendar acccal = Calendar.getInstance();
	        acccal.setTime(date);
	        if( stime.equals(acccal) ) return true;
	        if( edtime.equals(acccal) ) return true;
	        if( stime.before(acccal) && edtime.after(acccal) )
	            return true;
	        return false;
	    }
		public static boolean isFind(LogRow loginfo, QueryLogParam param) {
	        if( loginfo == null ) return false;
	        if( isTimeBetween(loginfo.date, param.stTime, param.edTime) == false)
	            return false;

	        String infoType = param.infoType;
	        if( param.infoType != null && !loginfo.infoType.contains(infoType) )
	            return false;
	        if( param.source != null && !loginfo.source.contains(param.source) )
	            return false;
	        if( param.action != null && !loginfo.action.contains(param.action) )
	            return false;
	        if( param.note != null && !loginfo.note.contains(param.note) )
	            return false;

	        return true;
	    }
    }
    public boolean getInfoEnable() {
    	return this.infoEnable;
    }
    
    public void setInfoEnable(Boolean newers){
    	this.infoEnable = newers;
    }

    public boolean getWarnEnable() {
    	return this.warnEnable;
    }
    public void setWarnEnable(Boolean newers){
    	this.warnEnable = newers;
    }

    public boolean getFatalEnable() {
    	return this.fatalEnable;
    }
    public void setFatalEnable(Boolean newers){
    	this.fatalEnable = newers;
    }

    public boolean getTraceEnable() {
    	return this.traceEnable;
    }
    public void setTraceEnable(Boolean newers){
    	this.traceEnable = newers;
    }

	private static LogRow parseRow(Vector<String> lines) {
		LogRow loginfo = new LogRow();
    	if( lines.size() <= 1 )
    		return null;
    	String txtline = lines.get(0);
    	String[] txtStrArr = txtline.split(" ");
    	if( txtStrArr.length < 4 )
    		return null;
    	loginfo.date = String.format("%s %s", txtStrArr[0], txtStrArr[1]);
    	loginfo.source = txtStrArr[2];
    	loginfo.action = txtStrArr[3];
        for(int i=4,leave=txtStrArr.length-4; leave>0; leave--,i++ ) {
        	loginfo.action += " " + txtStrArr[i];
        }

    	txtline = lines.get(1);
    	txtStrArr = txtline.split(" ");
    	loginfo.infoType = txtStrArr[0];
    	loginfo.infoType = loginfo.infoType.substring(0, loginfo.infoType.length()-1);	//去除':'
    	txtline = lines.get(1);
    	loginfo.note = txtline.substring(loginfo.infoType.length()+2, txtline.length());
    	StringBuilder sb1 = new StringBuilder(100);
    	for(int i=3; lines.size()>2 && i<lines.size()-1; i++) {
    		sb1.append(lines.get(i));
    		sb1.append("\n\r");
    	}
    	if( lines.size() > 2 )
    		loginfo.note += "\n\r" + sb1.toString();

		return loginfo;
	}
    public LogRow[] queryLog(QueryLogParam param)
    {
        if(param.rParam.logNum < 1)
            return null;
        if( param.rParam.date == null )
            param.rParam.date = new Date();

        DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String stringDate = fmt.format(param.rParam.date);
        String path = logPath + stringDate + ".log";
        Vector<LogRow> logrows = new Vector<LogRow>(100,80);
        try {
        	//读取日志
	        FileReader rfile = new FileReader(path);
	        BufferedReader bfReader = new BufferedReader(rfile);
	        String line;
	        Long matchLogNum = new Long(0);
	        Long recordLines = new Long(0);
	        Long curInfoNum = new Long(0);
	        Long curRowNum = new Long(0);	//行号
	        Vector<String> contentLines = new Vector<String>(100,80);
	        if( param.rParam.stPos < 1 ) {
	        	while( (line = bfReader.readLine()) != null ) {
	        		if( line.startsWith(stringDate) ) {	// 以日期标志是否为日志开始
		        		recordLines ++;
		        		if( recordLines > 1 ) {
			        		LogRow loginfo = parseRow(contentLines);
			        		if( QueryLogParam.isFind(loginfo,param) )
			        			matchLogNum++;
		        			contentLines.clear();
		        		}
	        		}
        			contentLines.add(line);
	        	}
	        	//对于最后一个
	        	if( contentLines.size() > 0 ) {
	        		LogRow loginfo = parseRow(contentLines);
	        		if( QueryLogParam.isFind(loginfo,param) )
	        			matchLogNum++;
	        	}
	        	contentLines.clear();

	        	//根据匹配记录数，计算本次应读取的记录数
	    		Long leave = matchLogNum % param.rParam.logNum;
	            if( leave == 0 ) leave = (long) param.rParam.logNum;

	            param.rParam.total = matchLogNum;
	            param.rParam.stPos = matchLogNum - leave + 1;
	            if(param.rParam.stPos < 1)
	            	param.rParam.stPos = 1;
	            param.rParam.logNum = leave;
	            bfReader.close();
	            rfile.close();
	            if(matchLogNum==0)
	            	return null;
	    		rfile = new FileReader(path);
	            bfReader = new BufferedReader(rfile);
	        }

        	boolean bFlag;
        	recordLines = new Long(0);
        	matchLogNum = new Long(0);
	        curRowNum = 0L;		//行号
			while((line = bfReader.readLine()) != null)
			{
	        	bFlag = false;
	        	LogRow loginfo = null;
	        	curRowNum++;
				if(line.startsWith(stringDate)) 	// 以日期标志是否为日志开始
				{
					recordLines++;
					if(recordLines > 1) {
		        		loginfo = parseRow(contentLines);
		        		if( QueryLogParam.isFind(loginfo,param) ) {
		        			matchLogNum++;
			        		bFlag = true;
		        		}
	        			loginfo.line = curRowNum - contentLines.size();	//所在行号
	        			contentLines.clear();
					}
					if( bFlag == true && matchLogNum >= param.rParam.stPos
							&& matchLogNum < param.rParam.stPos + param.rParam.logNum ) {
	        			curInfoNum ++;
	        			loginfo.curSerialNum = curInfoNum;
	        			loginfo.id = recordLines-1;
	        			loginfo.serialNum = matchLogNum;
						logrows.addElement(loginfo);
					}
				}
				contentLines.add(line);
				if( matchLogNum >= param.rParam.stPos + param.rParam.logNum -1 ) break;
			}
        	//对于最后一个
			LogRow loginfo;
        	if( contentLines.size() > 0 && QueryLogParam.isFind(loginfo=parseRow(contentLines),param) ) {
	        	curInfoNum++;
				logrows.addElement(loginfo);
	        	loginfo.curSerialNum = curInfoNum;
	        	loginfo.id = recordLines;
        		loginfo.line = curRowNum - contentLines.size() + 1;	//所在行号
	        	loginfo.serialNum = matchLogNum + 1;
        	}
        	param.rParam.logNum = curInfoNum;	//更新记录数

	        bfReader.close();
        } catch (Exception e) {
            throwing(e);	//these methods do not throw exceptions
        }
		if( logrows.size() <= 0 )
			return null;
		LogRow[] logrowarr = new LogRow[logrows.size()];
		logrows.copyInto(logrowarr);
		return logrowarr;
	}

    public String[]  readLog(ReadLogParam param)
    {
        if(param.logNum < 1)
            return null;

        if( param.date == null )
            param.date = new Date();

        DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String stringDate = fmt.format(param.date);
        String path = logPath + stringDate + ".log";
        Vector<String> logstrs = new Vector<String>(100,80);
        try {
	        FileReader rfile = new FileReader(path);
	        BufferedReader bfReader = new BufferedReader(rfile);
	        String line;
	        Long logNum = new Long(0);
	        Long recordLines = new Long(0);
	        int curInfoNum = 0;

	        if( param.stPos < 0 ) {
	        	while( (line = bfReader.readLine()) != null ) {
	        		if( line.startsWith(stringDate) == false ) 	// 以日期标志是否为日志开始
	        			continue;
	        		logNum ++;
	        	}
	    		Long leave = logNum % param.logNum;
	            if( leave == 0 ) leave = (long) param.logNum;

	            param.total = logNum;
	            param.stPos = logNum - leave;
	            param.logNum = leave;
	            bfReader.close();
	    		rfile = new FileReader(path);
	            bfReader = new BufferedReader(rfile);
	        }

        	StringBuilder sb = new StringBuilder(100);
			while((line = bfReader.readLine()) != null)
			{
				if(line.startsWith(stringDate)) 	// 以日期标志是否为日志开始
				{
					recordLines++;
					if( recordLines > param.stPos && recordLines <= param.stPos + param.logNum ) {
		       			curInfoNum ++;
						if(curInfoNum > 1) {
			        		sb.deleteCharAt(sb.length()-1);
			        		sb.deleteCharAt(sb.length()-1);
							logstrs.addElement(sb.toString());
							sb.delete(0, sb.capacity()-1);	//清空StringBuilder
						}
					}
				}
				if( recordLines > param.stPos && recordLines <= param.stPos + param.logNum ) {
					sb.append(line);
					sb.append('\r');	//Carriage return (\r) and line feed (\n)
					sb.append('\n');
				}
				if( recordLines > param.stPos + param.logNum )
					break;
			}
	        if(sb.capacity() > 0)
	        	logstrs.addElement(sb.toString());
	        param.logNum = curInfoNum;	//更新记录数

	        bfReader.close();
        } catch (Exception e) {
            throwing(e);	//these methods do not throw exceptions
        }
		if( logstrs.size() <= 0 )
			return null;
		String[] logstrarr = new String[logstrs.size()];
		logstrs.copyInto(logstrarr);
		return logstrarr;
	}
}
