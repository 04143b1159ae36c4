CREATE TABLE scenario (_id INTEGER PRIMARY KEY, category TEXT, filemap TEXT, filename TEXT, name TEXT, type TEXT);
CREATE TABLE phrase (_id INTEGER PRIMARY KEY, filemap TEXT, english TEXT, korean TEXT, favourite INTEGER DEFAULT 0);
CREATE TABLE paid (filename TEXT PRIMARY KEY);
INSERT INTO scenario (category, filemap, filename, name, type) VALUES
 ('basic', 'greetings', 'greetings_pack', 'Greetings', 'free'),
 ('basic', 'numbers', 'numbers_pack', 'Numbers', 'free'),
 ('basic', 'food', 'food_pack', 'Food', 'upgrade'),
 ('travel', 'shopping', 'shopping_pack', 'Shopping', 'follow'),
 ('travel', 'transport', 'transport_pack', 'Transport', 'mission'),
 ('travel', 'hotel', 'hotel_pack', 'Hotel', 'share');
INSERT INTO phrase (filemap, english, korean) VALUES
 ('greetings', 'Hello', '안녕하세요'),
 ('greetings', 'Thank you', '감사합니다'),
 ('greetings', 'Goodbye', '안녕히 가세요'),
 ('numbers', 'One', '하나'),
 ('numbers', 'Two', '둘'),
 ('numbers', 'Three', '셋'),
 ('food', 'Water, please', '물 주세요'),
 ('food', 'It is delicious', '맛있어요'),
 ('food', 'The bill, please', '계산서 주세요'),
 ('shopping', 'How much is it?', '얼마예요?'),
 ('shopping', 'It is too expensive', '너무 비싸요'),
 ('shopping', 'I will take it', '이거 살게요'),
 ('transport', 'Where is the subway station?', '지하철역이 어디예요?'),
 ('transport', 'Please take me to the airport', '공항으로 가 주세요'),
 ('transport', 'One ticket, please', '표 한 장 주세요'),
 ('hotel', 'I have a reservation', '예약했어요'),
 ('hotel', 'Where is my room?', '제 방이 어디예요?'),
 ('hotel', 'Please clean the room', '방을 청소해 주세요');
