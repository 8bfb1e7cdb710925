/*
 * Runs this counting task on a daemon Timer, first about 2 s after start and then every 1000 ms,
 * printing the run count and the milliseconds since the previous run.
 */
package com.cc.gctools.test;

import com.cc.gctools.utils.Timer;
import com.cc.gctools.utils.TimerTask;

import java.util.Date;

public class testTimer extends TimerTask {
	private long lasttime=System.currentTimeMillis();
	int i =0;
	public void run() {
		i++;
		long nowtime = System.currentTimeMillis();
		System.out.println("execute "+ i +"perid "+(nowtime-lasttime));
		lasttime=nowtime;

	}

	public static void main(String[] args) {
		try{
			testTimer testtimer = new testTimer();
			Timer t = new Timer(true);
			t.schedule(testtimer,new Date(System.currentTimeMillis()+2000),1000);
			int i=0;
			while(true) {
				i++;
				System.out.print(i);
				System.out.print(".");
				Thread.sleep(1000);
				if(i==5)
				{
					System.out.println(i);
					// Cancelling stops the timer's engine, while the loop itself goes on printing.
					t.cancel();
				}

			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}



	}
}
