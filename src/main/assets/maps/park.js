// Map positions of the park's facilities (scenic 2), by which this page places the ids the route builder sends.
var parkFacilities = [
  {id: 101, name: '飞云过山车', x: 420, y: 310, type: 1}, {id: 102, name: '星际旋转塔', x: 480, y: 260, type: 1},
  {id: 103, name: '林间小火车', x: 300, y: 380, type: 1}, {id: 104, name: '松果礼品店', x: 320, y: 360, type: 2},
  {id: 105, name: '溪畔餐厅', x: 520, y: 420, type: 3}, {id: 106, name: '游客医务室', x: 500, y: 430, type: 4},
  {id: 107, name: '自助取款机', x: 400, y: 300, type: 5}, {id: 108, name: '洗手间', x: 330, y: 350, type: 6}
];
