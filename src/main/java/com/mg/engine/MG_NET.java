package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_NET_LISTENER;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;

public class MG_NET implements MG_NET_LISTENER {

	private boolean connected;
	/**
	 * Моделирует клиент-серверное взаимодействие.
	 * Общается только внутри движка
	 */

	public MG_NET()
	{
		// Field initializers run before this body, so Enable already holds the config value here.
		if(Enable==true)
		{
			// Each row holds the message ID, the status and an in-use flag (0 means free) in that
			// order.
			tmpMessage = new int[MG_CONFIG.getMaxTakenMessage()][3];
			tmpMessageArraySize = MG_CONFIG.getMaxTakenMessage();

			// All queues start at the same capacity and grow one slot at a time when full.
			TakenArraySize = MG_CONFIG.getMaxTakenMessage();
			SendArraySize = MG_CONFIG.getMaxTakenMessage();

			TakenMessageID = new int[MG_CONFIG.getMaxTakenMessage()];
			TakenMessage = new byte[MG_CONFIG.getMaxTakenMessage()][];

			SendMessageID = new int[MG_CONFIG.getMaxTakenMessage()];
			SendMessages = new byte[MG_CONFIG.getMaxTakenMessage()][];

			WaitTime = new int[MG_CONFIG.getMaxTakenMessage()];
			TryCount = new int[MG_CONFIG.getMaxTakenMessage()];

			WaitEmulate = new int[MG_CONFIG.getMaxTakenMessage()];

			DelayTime = MG_ENGINE.getTaktMilisecDelay();
		}
	}
	boolean Enable=MG_CONFIG.isUseNet();
	boolean Emulate=MG_CONFIG.isEmulateNet();

	int SendMessageCount=0,TakenMessageCount=0;

	int tmpMessage[][];
	int tmpMessageCount,tmpMessageArraySize;

	int TakenArraySize,SendArraySize;
	int TakenMessageID[];
	byte TakenMessage[][];
	int SendMessageID[];
	byte SendMessages[][];



	/**Данные на время*/
	int WaitTime[];
	int TryCount[];


	/**
	 * Ticks left before a received message is handled by Perform. It shares its index with the
	 * received queue.
	 */
	int WaitEmulate[];

	/**Системная переменная времени*/
	int DelayTime;

	/*Типы состояний отправки:
		0 Все хорошо пришло
		1 Истекло время ожидания
		2 Не может пройти ссинхроизация*/

	public static final int Accept=0;
	public static final int TimeOut=1;
	public static final int Desync=2;

	@Override
	public void onConnection(){
		try{
			connected = true;
			MG_LOG.Print("MG_NET.onConnection()", 3);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onDisconnect(){

	}

	@Override
	public void onReceive(byte[] data, int count){
		if (Emulate==false)
		{
			MG_LOG.Print("MG_NET.onReceive()", 3);
			MG_DATA_BUFFER db=new MG_DATA_BUFFER(data);

			// The first 4 bytes are the message ID and the rest is the payload. A packet of 4
			// bytes or fewer is not queued.
			int cmID=db.readInt();
			if(count>4){
				byte[] payload = new byte[count - 4];
				System.arraycopy(db.getData(), 4, payload, 0, count - 4);
				PutInputMessage(cmID, payload);
				// A zero delay makes the next Perform handle this message.
				WaitEmulate[TakenMessageCount-1]=0;
			}
		}
	}

	public boolean ExpandTakenArray(){
		boolean result=false;
		if(Enable==true)
			try{
				byte tmp[][];
				int tmpInt[];

				// Grows by exactly one slot, keeping the ID, body and delay arrays parallel.
				tmp = new byte[TakenArraySize + 1][];
				tmpInt = new int[TakenArraySize + 1];
				int tmpWait[] = new int[TakenArraySize + 1];

				if (TakenMessage != null)
					System.arraycopy(TakenMessage, 0, tmp, 0, TakenArraySize);
				if (TakenMessageID != null)
					System.arraycopy(TakenMessageID, 0, tmpInt, 0, TakenArraySize);
				if (WaitEmulate != null)
					System.arraycopy(WaitEmulate, 0, tmpWait, 0, TakenArraySize);

				TakenMessage = tmp;
				TakenMessageID = tmpInt;
				WaitEmulate = tmpWait;

				TakenArraySize++;
				result = true;
			}catch(Exception e){
				MG_LOG.Print("MG_NET: ExpandTakenArray: Error: "+e.getMessage());
			}
		return result;
	}

	public boolean ExpandSendArray(){
		boolean result=false;
		if(Enable==true)
			try{
				int tmpTryCount[],tmpWaitTime[],tmpSendMessageID[];
				byte tmpSendMessages[][];

				// The four send arrays share one index, so they are always grown together.
				tmpTryCount = new int[SendArraySize + 1];
				tmpWaitTime = new int[SendArraySize + 1];
				tmpSendMessageID = new int[SendArraySize + 1];
				tmpSendMessages = new byte[SendArraySize + 1][];

				if (TryCount != null)
					System.arraycopy(TryCount, 0, tmpTryCount, 0, SendArraySize);
				if (WaitTime != null)
					System.arraycopy(WaitTime, 0, tmpWaitTime, 0, SendArraySize);
				if (SendMessageID != null)
					System.arraycopy(SendMessageID, 0, tmpSendMessageID, 0, SendArraySize);
				if (SendMessages != null) {
					for(int i=0;i<SendArraySize;i++)
						tmpSendMessages[i]=SendMessages[i];
				}

				SendMessageID = tmpSendMessageID;
				SendMessages = tmpSendMessages;
				WaitTime = tmpWaitTime;
				TryCount = tmpTryCount;

				SendArraySize++;
				result = true;
			}catch(Exception e){
				MG_LOG.Print("MG_NET: ExpandSendArray: Error: "+e.getMessage());
			}

		return result;
	}

	/**
	 * Добавляет сообщение в массив принятых сообщений.
	 * @param ID - идентификатор сообщения к которому оно относится
	 * @param Message - содержимое сообщения
	 */
	private void PutInputMessage(int ID,byte[] Message)
	{
		if(TakenMessageCount>=TakenArraySize)
			ExpandTakenArray();
		TakenMessageID[TakenMessageCount]=ID;
		TakenMessage[TakenMessageCount]=Message;
		TakenMessageCount++;
	}

	/**
	 * Возвращает заданую посылку
	 * @param index индекс посылки в массиве
	 * @return содержимое посылки
	 */
	private byte[] GetInputMessage(int index){
		int ID;
		byte[] message;

		ID=TakenMessageID[index];
		/**Ищем необходимый элемент*/
		for(int i=0;i<tmpMessageArraySize;i++){
			// Frees the status row for this ID so AddMessage can reuse it.
			if(tmpMessage[i][0]==ID&&tmpMessage[i][2]!=0){
				tmpMessage[i][2]=0;
				tmpMessageCount--;
				break;
			}
		}

		message=TakenMessage[index];

		/**Сдвигаем все ноже индекса */
		for(int i=index;i<TakenMessageCount-1;i++){
			TakenMessageID[i]=TakenMessageID[i+1];
			TakenMessage[i]=TakenMessage[i+1];
			WaitEmulate[i]=WaitEmulate[i+1];
		}
		/**Обнуляем последний*/
		TakenMessageID[TakenMessageCount-1]=0;
		TakenMessage[TakenMessageCount-1]=null;
		WaitEmulate[TakenMessageCount-1]=0;
		TakenMessageCount--;

		return message;
	}

	/** ID - ID сообщения
	 * Добавляем сообщение в очередь на отправку*/
	private void PutSendMessage(int ID,byte[] Message){
		if(SendMessageCount>=SendArraySize)
			ExpandSendArray();
		SendMessageID[SendMessageCount]=ID;
		SendMessages[SendMessageCount]=Message;

		// Every queued send starts with a full wait and the full number of tries from the config.
		WaitTime[SendMessageCount]=MG_CONFIG.getWaitTime();
		TryCount[SendMessageCount]=MG_CONFIG.getTryCount();
		SendMessageCount++;
	}

	private boolean GetSendMessage(int ID){
		boolean result=false;
		int index=-1;
		/**Ищем необходимый элемент*/
		for(int i=0;i<SendMessageCount&&index==-1;i++)
			if(SendMessageID[i]==ID)
				index=i;

		if(index!=-1){
			/**Сдвигаем все ноже индекса */
			for(int i=index;i<SendMessageCount-1;i++){
				SendMessageID[i]=SendMessageID[i+1];
				SendMessages[i]=SendMessages[i+1];
				WaitTime[i]=WaitTime[i+1];
				TryCount[i]=TryCount[i+1];
			}
			SendMessageID[SendMessageCount-1]=0;
			SendMessages[SendMessageCount-1]=null;
			WaitTime[SendMessageCount-1]=0;
			TryCount[SendMessageCount-1]=0;

			SendMessageCount--;
			result=true;
		}

		return result;
	}

	private void AddMessage(int ID,int Status){
		if(tmpMessageCount>=tmpMessageArraySize){
			int tmp[][];
			MG_LOG.Print("Net: increment message array ",3);
			// Grows by one row before searching, so a free slot is normally available.
			tmp=new int[tmpMessageArraySize+1][3];
			if(tmpMessage!=null)
				System.arraycopy(tmpMessage,0,tmp,0,tmpMessageArraySize);
			tmpMessage=tmp;
			tmpMessageArraySize++;
		}
		int Index = -1;
		for(int i=0;i<tmpMessageArraySize;i++){
			if(tmpMessage[i][2]==0){
				Index=i;
				break;
			}
		}

		if(Index!=-1){
			tmpMessage[Index][0]=ID;
			tmpMessage[Index][1]=Status;
			tmpMessage[Index][2]=1;
			// The status row is passed on with ID and Accept or TimeOut. It stays marked in use
			// until GetInputMessage frees it.
			MG_ENGINE.AddMessage(tmpMessage[Index]);
			tmpMessageCount++;
		}else
			MG_LOG.Print("error in MG_NET:AddMessage");
	}

	/**
	 * Это очередной такт.
	 * Сменяет время на все элементы массива входящих сообщений.
	 * Если время элемента массива стало меньше 0, обрабатываем его
	 * После изменения времени начинает анализировать массив шлемых сообщений.
	 * Если какое то сообщение уже превысило свое время шлет сообщение о не возможности связи
	 * и изымает его из массива
	 */
	public boolean Perform() {
		boolean result=false;
		try{
			if(Enable==true)
			{
				/**Аннулируем слишком старые входящие сообщения*/
				for(int i=0;i<TakenMessageCount;i++){
					// Countdown per tick. Example: a delay of 100 with DelayTime 30 gives 70, 40,
					// 10, then -20, so the message is handled on the fourth tick.
					WaitEmulate[i]-=DelayTime;
					if(WaitEmulate[i]<0)
						WaitEmulate[i]=999999;
					else
						continue;
					/**Сообщаем о приеме только когда пришел ответ на исходящее. */
					boolean bIsSend=GetSendMessage(TakenMessageID[i]);
					// A reply counts as accepted only if a matching send is still queued. That
					// send is removed from the queue at the same time.
					if(bIsSend==true){
						AddMessage(TakenMessageID[i], Accept);
					}
					/**Если где то оно присутствует*/
					if(TakenMessage[i]!=null&&bIsSend==true)
						continue;
					GetInputMessage(i--);
				}

				/**Переинициализируем посланные сообщения*/
				for(int i=0;i<SendMessageCount;i++){
					// The same countdown is used for the send timeout.
					WaitTime[i]-=DelayTime;
					if(WaitTime[i]>=0)
						continue;
					MG_LOG.Print("MG_NET: wait time out event " + "ID: "+SendMessageID[i]+" TryCount[i]: "+	(TryCount[i]-1),5);
					/**Если хватает времени на повторную отсылку - отсылаем*/
					if(TryCount[i]>1){
						TryCount[i]--;
						WaitTime[i]=MG_CONFIG.getWaitTime();
						continue;
					}

					// After the last try, the engine gets TimeOut, any pending reply with this ID
					// is dropped, and the send is removed.
					AddMessage(SendMessageID[i], TimeOut);
					/**Удаляем входящее запланированое сообщение*/
					boolean bFlag=false;
					for(int j=0;j<TakenMessageCount&&bFlag==false;j++)
						if(TakenMessageID[j]==SendMessageID[i]){
							bFlag=true;
							GetInputMessage(j);
						}
					/**Убираем отсылаемое сообщение*/
					GetSendMessage(SendMessageID[i]);
				}
				result=true;
			}
		}catch(Exception e){
			MG_LOG.Print("MG_NET: Perform: Error: "+e.getMessage());
		}
		return result;
	}

	/**
	 * Ищет в массиве принятых сообщений подходящее нам, если находит, то возвращает его, если нет, то null
	 * @param ID - идентификатор ожидаемого сообщения.
	 * @return массив байтов, принятого сообщения.
	 */
	public byte[] GetMessage(int ID) {
		byte message[]=null;
		try{
			if(Enable==true)
			{
				boolean bFlag=false;
				// Returns and removes the first reply with this ID. Returns null if there is none
				// or the net is disabled.
				for(int i=0;i<TakenMessageCount&&bFlag==false;i++){
					if(TakenMessageID[i]==ID)
						return GetInputMessage(i);
				}
			}
		}catch(Exception e){
			MG_LOG.Print("MG_NET: GetMessage: Error: "+e.getMessage());
		}

		return message;
	}


	/**
	 * Отправляет сообщение серверу.
	 * @param ID - идентификатор сообщения, по которому можно его взять обратно. Ответ.
	 * @param Message - тело сообщения, и представляет собой массив байтов.
	 */
	public boolean SendMessage(int ID, byte[] Message) {
		boolean result = false;
		try {
			if (Enable == true) {
				// Queued before the emulated reply is produced, so Perform can match the reply to
				// this send.
				PutSendMessage(ID, Message);
				if (Emulate == true)
					EmulateServerAnser(ID);
				else {
					// The buffer holds the 4-byte ID followed by the body. A null body gives just
					// the 4 bytes.
					int Length = 4;
					if (Message != null)
						Length += Message.length;
					MG_DATA_BUFFER db = new MG_DATA_BUFFER(Length);
					db.write(ID);
					db.writeRaw(Message);
				}
				result = true;
			}
		}catch(Exception e){
			MG_LOG.Print("MG_NET: SendMessage: Error: "+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Вспомогательная функция, она имитирует ответ с сервера, не взаимодействуя с сервером.
	 * Читает ответ из ресурса server/event<ID> и ставит его в очередь входящих с заданной в нем задержкой.
	 * @param ID - та же роль, что и в SendMessage. То есть, по какому идентификатору сообщение.
	 */
	public boolean EmulateServerAnser(int ID) {
		boolean result=false;
		try{
			if(Enable==true){
				MG_RM RM=new MG_RM();
				RM.getData("server/event"+ID);

				MG_DATA_BUFFER db=new MG_DATA_BUFFER(RM.getData());
				int Wait;
				byte message[];

				// The resource starts with a delay in milliseconds, followed by the reply body.
				Wait=db.readInt();
				// A resource shorter than 4 bytes throws here. This is logged, and the method
				// returns false.
				message = new byte[db.getSize()-4];
				System.arraycopy(db.getData(), 4, message, 0, db.getSize()-4);
				PutInputMessage(ID, message);
				// Set after PutInputMessage, which may grow the arrays, at the index it stored the
				// reply at.
				WaitEmulate[TakenMessageCount-1]=Wait;
				result=true;
			}
		}catch(Exception e){
			MG_LOG.Print("MG_NET: EmulateServerAnser: Error: "+e.getMessage());
		}
		return result;
	}
}
